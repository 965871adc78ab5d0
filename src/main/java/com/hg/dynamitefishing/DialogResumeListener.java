/*
 * When any dialog button is clicked, closes the dialog and then resumes the shared cocos2d
 * director, whichever button was pressed.
 */
package com.hg.dynamitefishing;

import android.content.DialogInterface;

import com.hg.android.cocos2d.CCDirector;

final class DialogResumeListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        CCDirector.sharedDirector().resume();
    }
}
