/*
 * Dialog that collects an organisation name, three role names, three status names and a CEO. It
 * then creates the organisation through OrgUtils.createOrgStructure under MainActivity's
 * organisation reference. The CEO spinner is filled asynchronously from MainActivity.getAllUsers.
 * The dialog closes only after a successful create or on cancel.
 */
package tech.dravalin.taskmanagement.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import tech.dravalin.taskmanagement.MainActivity;
import tech.dravalin.taskmanagement.databinding.NewOrgDialogBinding;
import tech.dravalin.taskmanagement.models.User;
import tech.dravalin.taskmanagement.utils.OrgUtils;
import tech.dravalin.taskmanagement.utils.StringUtils;

public class NewOrgDialog extends Dialog {
    private EditText role0;
    private EditText role1;
    private EditText role2;
    private EditText status0;
    private EditText status1;
    private EditText status2;
    private EditText orgName;
    private final MainActivity mainActivity;

    public NewOrgDialog(MainActivity context) {
        super(context);
        mainActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewOrgDialogBinding binding = NewOrgDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The adapter holds the users from this callback, which is why the selected item is cast
        // to User when creating.
        mainActivity.getAllUsers(userList -> binding.ceo.setAdapter(new ArrayAdapter<>(mainActivity, android.R.layout.simple_dropdown_item_1line, userList)));
        orgName = binding.nameInput;
        role0 = binding.level0;
        role1 = binding.level1;
        role2 = binding.level2;
        status0 = binding.statusLevel0;
        status1 = binding.statusLevel1;
        status2 = binding.statusLevel2;
        binding.createButton.setOnClickListener(view -> {
            // The seven text fields are checked, and a CEO must be selected: none is before the
            // user list arrives.
            if (validate(orgName, role0, role1, role2, status0, status1, status2) && binding.ceo.getSelectedItem() != null) {
                // Argument order matters: the name, the three roles, the three statuses, then the
                // CEO's UID.
                OrgUtils.createOrgStructure(mainActivity.getOrgReference(), StringUtils.gt(orgName), StringUtils.gt(role0), StringUtils.gt(role1), StringUtils.gt(role2), StringUtils.gt(status0), StringUtils.gt(status1), StringUtils.gt(status2), ((User) binding.ceo.getSelectedItem()).getUid());
                // The dialog is dismissed only after a create; a failed check leaves it open for
                // correction.
                this.dismiss();
            }
        });
        binding.cancelButton.setOnClickListener(view -> this.dismiss());
    }

    private boolean validate(EditText... editTexts) {
        // Stops at the first field that fails StringUtils.emptyValidator and returns false. With
        // no fields it returns true.
        for (EditText editText : editTexts) {
            if (!StringUtils.emptyValidator(editText))
                return false;
        }
        return true;
    }
}
