package com.velronex.model;

/**
 * Held by Constant.SHAREACTIVITY; nothing calls any member of it.
 */
public class ShareActivity {
}
