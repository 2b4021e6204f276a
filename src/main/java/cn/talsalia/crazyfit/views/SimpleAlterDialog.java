/*
 * A confirm/cancel dialog whose question text travels in the arguments bundle, while the two click
 * listeners are kept in plain fields set by the factory. onCreateView reads the title back and
 * wires both buttons through wrappers. Each wrapper calls the stored listener when there is one
 * and then dismisses, so every button press closes the dialog.
 */
package cn.talsalia.crazyfit.views;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talsalia.crazyfit.R;

/**
 * A question with a confirm and a cancel button. Either button runs its listener and then closes
 * the dialog. Show it with show(FragmentManager, tag).
 */
public class SimpleAlterDialog extends DialogFragment {

	/**
	 * Arguments key for the question; a null value selects the default string resource.
	 */
	private static final String KEY_TITLE = "title";

	/**
	 * Set only by newInstanceWithTitle. Either may be null, and then its button just closes the
	 * dialog.
	 */
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;

	/**
	 * A dialog with the default question.
	 */
	public static SimpleAlterDialog newInstance(View.OnClickListener confirm, View.OnClickListener cancel) {
		return newInstanceWithTitle(null, confirm, cancel);
	}

	/**
	 * A dialog asking title.
	 */
	public static SimpleAlterDialog newInstanceWithTitle(String title, View.OnClickListener confirm,
			View.OnClickListener cancel) {
		SimpleAlterDialog dialog = new SimpleAlterDialog();
		Bundle args = new Bundle();
		args.putString(KEY_TITLE, title);
		dialog.setArguments(args);
		dialog.confirmListener = confirm;
		dialog.cancelListener = cancel;
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No window title: the question shows in the layout's own title view instead.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.simple_alter_dialog, container, false);
		TextView titleView = (TextView) view.findViewById(R.id.simple_alter_dialog_title);
		// getArguments is checked for null, so a dialog built with the plain constructor also
		// falls back to the default question.
		String title = getArguments() == null ? null : getArguments().getString(KEY_TITLE);
		if (title != null) {
			titleView.setText(title);
		} else {
			titleView.setText(R.string.simple_alter_dialog_default_title);
		}
		view.findViewById(R.id.simple_alter_dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
				dismiss();
			}
		});
		view.findViewById(R.id.simple_alter_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
				dismiss();
			}
		});
		return view;
	}
}
