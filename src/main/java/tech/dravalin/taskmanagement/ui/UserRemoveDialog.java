/*
 * Confirmation dialog that calls the caller's ButtonClickListener when confirmed and then closes;
 * cancel closes it without calling back. The constructor flag decides whether the subtitle is
 * shown.
 */
package tech.dravalin.taskmanagement.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import tech.dravalin.taskmanagement.databinding.UserRemoveDialogBinding;
import tech.dravalin.taskmanagement.ui.home.HomeFragment;

public class UserRemoveDialog extends Dialog {
    ButtonClickListener listener;
    private final boolean showSubtitle;

    public UserRemoveDialog(HomeFragment homeFragment, ButtonClickListener listener, boolean showSubtitle) {
        super(homeFragment.requireContext());
        this.listener = listener;
        this.showSubtitle = showSubtitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserRemoveDialogBinding binding = UserRemoveDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // When off, the subtitle is GONE rather than INVISIBLE, so it takes no space in the
        // layout.
        if (showSubtitle)
            binding.subTitle.setVisibility(View.VISIBLE);
        else
            binding.subTitle.setVisibility(View.GONE);
        binding.createButton.setOnClickListener(view -> {
            // The listener runs before the dismiss, while the dialog is still showing.
            listener.onConfirmClick();
            this.dismiss();
        });
        binding.cancelButton.setOnClickListener(view -> this.dismiss());
    }

    public interface ButtonClickListener {
        void onConfirmClick();
    }
}
