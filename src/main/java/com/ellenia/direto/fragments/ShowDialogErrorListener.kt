/*
 * A shared click listener that only dismisses the clicked dialog, whichever button was pressed.
 */
package com.ellenia.direto.fragments

import android.content.DialogInterface

object ShowDialogErrorListener : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface, which: Int) {
		dialog.dismiss()
	}
	
}
