/*
 * Each check trims the input before testing it, so text made only of spaces counts as empty. A
 * passing check clears the error it may have set earlier, so a corrected field loses its message
 * on the next run. The checks share no state and can run in any order.
 */
package com.sytatix.utils;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Form checks. Each answers whether the input passes, and shows its message when it does not:
 * on the field where there is one, else in a toast.
 */
public class Validation {

	public static boolean hasText(EditText editText, String message, Context context) {
		if (editText.getText().toString().trim().isEmpty()) {
			// The error shows on the EditText itself; the overload below puts it on a
			// TextInputLayout instead.
			editText.setError(message);
			return false;
		}
		editText.setError(null);
		return true;
	}

	public static boolean hasText(EditText editText, String message, TextInputLayout layout, Context context) {
		if (editText.getText().toString().trim().isEmpty()) {
			// Setting the error on the wrapping TextInputLayout shows it below the field rather
			// than as the field's own popup.
			layout.setError(message);
			return false;
		}
		layout.setError(null);
		return true;
	}

	public static boolean checkEmail(EditText editText, String message, TextInputLayout layout, Context context) {
		if (!isValidEmail(editText.getText().toString().trim())) {
			layout.setError(message);
			return false;
		}
		layout.setError(null);
		return true;
	}

	public static boolean isValidEmail(String email) {
		// The pattern must match the whole string, and the null test runs first so the matcher
		// never receives null.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isLocationSelected(TextView location, String address, String message, Context context) {
		// The address string is what gets tested, not the TextView's text; both null and "" fail,
		// and the message shows both on the view and in a toast.
		if (address == null || address.isEmpty()) {
			location.setError(message);
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			return false;
		}
		location.setError(null);
		return true;
	}

	/** At least one of the three fields is filled. */
	public static boolean optionalText(EditText first, EditText second, EditText third, String message, Context context) {
		// Fails only when all three trimmed fields are blank, so one filled field is enough; no
		// field gets an error, only the toast appears.
		if (first.getText().toString().trim().isEmpty() && second.getText().toString().trim().isEmpty()
				&& third.getText().toString().trim().isEmpty()) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
}
