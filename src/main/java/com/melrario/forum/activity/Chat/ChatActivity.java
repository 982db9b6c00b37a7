package com.melrario.forum.activity.Chat;

import com.melrario.forum.base.ExtrasActivity;

/**
 * Only a target here: it shows what its intent carries.
 */
public class ChatActivity extends ExtrasActivity {
}
