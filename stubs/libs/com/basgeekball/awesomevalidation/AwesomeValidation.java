// Stand-in for AwesomeValidation (com.basgeekball.awesomevalidation), not the real library:
// the registry serves no build of it. Written from the app's callers; only what they use.
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Field checks registered one by one and run together by validate(). Each check keeps the view
 * found when it was added, and checks pile up: nothing is ever removed.
 */
public class AwesomeValidation {

    private static boolean autoFocusOnFirstFailure = true;

    private final List<Check> checks = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
        // BASIC is the only style: errors go on the fields themselves.
    }

    public static void disableAutoFocusOnFirstFailure() {
        autoFocusOnFirstFailure = false;
    }

    /** The whole text of the field must match regex. */
    public void addValidation(Activity activity, int viewId, String regex, int errMsgResId) {
        checks.add(new Check(activity.findViewById(viewId), null, Pattern.compile(regex),
                activity.getString(errMsgResId)));
    }

    /** The field confirmationViewId must hold the same text as originalViewId. */
    public void addValidation(Activity activity, int confirmationViewId, int originalViewId, int errMsgResId) {
        checks.add(new Check(activity.findViewById(confirmationViewId), activity.findViewById(originalViewId), null,
                activity.getString(errMsgResId)));
    }

    /** Runs every check, puts the error on each failing field, clears it on the others. */
    public boolean validate() {
        Set<TextView> failed = new HashSet<>();
        TextView first = null;
        for (Check check : checks) {
            if (check.view == null || check.passes()) continue;
            if (failed.add(check.view)) check.view.setError(check.message);
            if (first == null) first = check.view;
        }
        for (Check check : checks) {
            if (check.view != null && !failed.contains(check.view) && check.view.getError() != null) {
                check.view.setError(null);
            }
        }
        if (first != null && autoFocusOnFirstFailure) first.requestFocus();
        return failed.isEmpty();
    }

    private static class Check {
        final TextView view;
        final TextView original;
        final Pattern pattern;
        final String message;

        Check(View view, View original, Pattern pattern, String message) {
            this.view = view instanceof TextView ? (TextView) view : null;
            this.original = original instanceof TextView ? (TextView) original : null;
            this.pattern = pattern;
            this.message = message;
        }

        boolean passes() {
            String text = view.getText().toString();
            if (pattern != null) return pattern.matcher(text).matches();
            return original != null && text.equals(original.getText().toString());
        }
    }
}
