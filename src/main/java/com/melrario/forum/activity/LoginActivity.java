package com.melrario.forum.activity;

import com.melrario.forum.base.ExtrasActivity;

/**
 * Only a target here: it shows what its intent carries.
 */
public class LoginActivity extends ExtrasActivity {
}
