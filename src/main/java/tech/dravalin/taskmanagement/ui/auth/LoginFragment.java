package tech.dravalin.taskmanagement.ui.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import tech.dravalin.taskmanagement.LoginActivity;
import tech.dravalin.taskmanagement.databinding.FragmentLoginBinding;
import tech.dravalin.taskmanagement.utils.StringUtils;

/**
 * Fragment asking for the mobile number that the OTP is sent to
 */
public class LoginFragment extends Fragment {

    private FragmentLoginBinding binding;

    /**
     * @return A new instance of this fragment
     */
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentLoginBinding.inflate(inflater, container, false);
        binding.buttonGetOTP.setOnClickListener(view -> {
            String phno = getPhoneNumber();
            if (phno != null) {
                ((LoginActivity) requireActivity()).launchRequestOTPFragment(phno);
            }
        });
        return binding.getRoot();
    }

    /**
     * Reads the mobile field in the region picked in the country code picker.
     *
     * @return The number in international form, e.g. "+919876543210", or null after showing an
     * error on the field when the number is empty or not valid
     */
    private String getPhoneNumber() {
        if (!StringUtils.emptyValidator(binding.editTextMobile)) {
            return null;
        }
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(
                    StringUtils.gt(binding.editTextMobile), binding.ccp.getSelectedCountryNameCode());
            if (phoneNumberUtil.isValidNumber(phoneNumber)) {
                return phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
            }
        } catch (NumberParseException e) {
            // Reported on the field below, like any other invalid number.
        }
        binding.editTextMobile.setError("Enter a valid mobile number");
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
