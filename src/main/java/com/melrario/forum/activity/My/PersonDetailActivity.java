package com.melrario.forum.activity.My;

import com.melrario.forum.base.ExtrasActivity;

/**
 * Only a target here: it shows what its intent carries.
 */
public class PersonDetailActivity extends ExtrasActivity {
}
