package tech.dravalin.taskmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hbb20.CountryCodePicker;

import tech.dravalin.taskmanagement.R;

/**
 * FragmentLoginBinding.
 */
@SuppressWarnings({"PMD.ClassNamingConventions", "PMD.IdenticalCatchBranches"})
public final class FragmentLoginBinding implements ViewBinding {
    /** The root view. */
    @NonNull
    private final RelativeLayout rootView;

    /** The button get OTP. */
    @NonNull
    public final Button buttonGetOTP;

    /** The ccp. */
    @NonNull
    public final CountryCodePicker ccp;

    /** The edit text mobile. */
    @NonNull
    public final EditText editTextMobile;

    /** The mobile layout. */
    @NonNull
    public final LinearLayout mobileLayout;

    /** The text view. */
    @NonNull
    public final TextView textView;

    /**
     * Instantiates a new fragment login binding.
     *
     * @param rootViewParam the root view param
     * @param buttonGetOTP the button get OTP
     * @param ccpParam the ccp param
     * @param editTextMobileParam the edit text mobile param
     * @param mobileLayoutParam the mobile layout param
     * @param textViewParam the text view param
     */
    private FragmentLoginBinding(@NonNull final RelativeLayout rootViewParam,
        @NonNull final Button buttonGetOTP,
        @NonNull final CountryCodePicker ccpParam,
        @NonNull final EditText editTextMobileParam,
        @NonNull final LinearLayout mobileLayoutParam,
        @NonNull final TextView textViewParam) {
        this.rootView = rootViewParam;
        this.buttonGetOTP = buttonGetOTP;
        this.ccp = ccpParam;
        this.editTextMobile = editTextMobileParam;
        this.mobileLayout = mobileLayoutParam;
        this.textView = textViewParam;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate FragmentLoginBinding.
     *
     * @param inflater the inflater
     *
     * @return the fragment login binding
     */
    @NonNull
    public static FragmentLoginBinding inflate(
        @NonNull final LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into layout params here.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate FragmentLoginBinding.
     *
     * @param inflater        the inflater
     * @param parent          the parent
     * @param attachToParent  the attach to parent
     *
     * @return the fragment login binding
     */
    @NonNull
    public static FragmentLoginBinding inflate(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup parent,
        final boolean attachToParent) {
        // The inflater does not attach, so it returns the RelativeLayout root that bind expects.
        // The parent only supplies layout params.
        final View root = inflater.inflate(R.layout.fragment_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind FragmentLoginBinding.
     *
     * @param rootView rootView
     *
     * @return the fragment login binding
     */
    @NonNull
    public static FragmentLoginBinding bind(
        @NonNull final View rootView) {
        // Views are looked up in field order. The first missing id aborts binding, and later views
        // are not checked.
        final int idButtonGetOTP = R.id.buttonGetOTP;
        final Button buttonGetOTP = rootView.findViewById(idButtonGetOTP);
        if (buttonGetOTP == null) {
            final String missingId = rootView.getResources()
                                             .getResourceName(idButtonGetOTP);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        final int idCcp = R.id.ccp;
        // findViewById is generic, so the view under R.id.ccp must be a CountryCodePicker. Any
        // other type throws ClassCastException at this assignment.
        final CountryCodePicker ccp = rootView.findViewById(idCcp);
        if (ccp == null) {
            final String missingId = rootView.getResources().getResourceName(idCcp);
            throw new NullPointerException("Missing required view with ID: "
                    .concat(missingId));
        }

        final int idEditTextMobile = R.id.editTextMobile;
        final EditText editTextMobile = rootView.findViewById(idEditTextMobile);
        if (editTextMobile == null) {
            final String missingId = rootView.getResources()
                                             .getResourceName(idEditTextMobile);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        final int idMobileLayout = R.id.mobile_layout;
        // The search reaches nested descendants too, so mobile_layout may sit at any depth under
        // the root. A duplicate id resolves to the first match found.
        final LinearLayout mobileLayout = rootView.findViewById(idMobileLayout);
        if (mobileLayout == null) {
            final String missingId = rootView.getResources().getResourceName(idMobileLayout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        final int idTextView = R.id.textView;
        // getResourceName runs only on this failure path, to put the id's name into the exception
        // message.
        final TextView textView = rootView.findViewById(idTextView);
        if (textView == null) {
            final String missingId = rootView.getResources().getResourceName(idTextView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Every child is non-null at this point. The cast requires a RelativeLayout root, and
        // getRoot() returns that same view.
        return new FragmentLoginBinding((RelativeLayout) rootView,
            buttonGetOTP,
            ccp,
            editTextMobile,
            mobileLayout,
            textView);
    }
}
