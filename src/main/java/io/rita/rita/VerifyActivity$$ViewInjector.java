/*
 * Binds VerifyActivity's views: finds the secret_code field and the verify button in source,
 * failing if either is missing, assigns the field and routes button clicks to verify. reset drops
 * the field reference so the view can be released.
 */
package io.rita.rita;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class VerifyActivity$$ViewInjector<T extends io.rita.rita.VerifyActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.secret_code, "field 'secretCode'");
        target.secretCode = finder.castView(view, R.id.secret_code, "field 'secretCode'");
        view = finder.findRequiredView(source, R.id.verify, "method 'verify'");
        // The debouncing listener drops quick repeated clicks, so one tap starts one verification.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.verify();
                    }
                });
    }

    @Override public void reset(T target) {
        target.secretCode = null;
    }
}
