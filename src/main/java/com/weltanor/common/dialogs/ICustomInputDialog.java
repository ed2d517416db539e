/*
 * Lets a dialog's listener read its result and the view that opened it.
 */
package com.weltanor.common.dialogs;

import android.view.View;

public interface ICustomInputDialog<T>
{

	public View getCallerView();

	public T getResponse();

}
