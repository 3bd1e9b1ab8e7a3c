/*
 * Shows an OTP entry screen for a phone number given when the fragment is created. Building the
 * view asks the hosting LoginActivity to send a code to that number, with callbacks that can write
 * a code into the input field. The verify button hands a non-blank typed code back to the
 * activity. The host must be a LoginActivity, since every activity call casts requireActivity().
 */
package tech.dravalin.taskmanagement.ui.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.PhoneAuthProvider;

import tech.dravalin.taskmanagement.LoginActivity;
import tech.dravalin.taskmanagement.R;

/**
 * Fragment for OTP verification
 */
public class OTPVerifyFragment extends Fragment {

    // the fragment initialization parameter
    private static final String phno_tag = "phno";

    /**
     * Read from the arguments in onCreate; stays null when the fragment has no arguments.
     */
    private String phno;

    /**
     * Keeps the number in the argument Bundle so onCreate can read it back after the system
     * recreates the fragment.
     */
    public static OTPVerifyFragment newInstance(String phno) {
        OTPVerifyFragment fragment = new OTPVerifyFragment();
        Bundle args = new Bundle();
        args.putString(phno_tag, phno);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get fragment arguments and check they are not null

        if (getArguments() != null) {
            phno = getArguments().getString(phno_tag);
        }
    }

    /**
     * Runs on each view creation, so a new code request is sent every time the view is rebuilt.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_otp_verify, container, false);
        EditText inputCode = root.findViewById(R.id.editTextCode);
        // The setText reference lets the activity's callbacks fill the field with a received code.
        PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallback =
                ((LoginActivity) requireActivity()).generateCallbacks(inputCode::setText);
        Button verifyBtn = root.findViewById(R.id.buttonVerifyOTP);

        // request a verification code for the given phone number

        ((LoginActivity) requireActivity()).sendVerificationCode(phno,mCallback);

        verifyBtn.setOnClickListener(view -> {
            String code = inputCode.getText().toString().trim();

            // Trimming first means input of only spaces counts as empty and sends nothing.
            if (!code.equals("")) {
                ((LoginActivity) requireActivity()).verifyVerificationCode(code,null);
            }

        });

        // Return complete layout of this fragment
        return root;
    }
}
