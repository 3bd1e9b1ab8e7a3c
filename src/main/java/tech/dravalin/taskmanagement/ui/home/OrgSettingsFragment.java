package tech.dravalin.taskmanagement.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import tech.dravalin.taskmanagement.databinding.FragmentOrgSettingsBinding;
import tech.dravalin.taskmanagement.models.Organisation;
import tech.dravalin.taskmanagement.models.RoleType;
import tech.dravalin.taskmanagement.utils.StringUtils;

/**
 * Lets a user with access level 0 change the organisation's number of roles and the role names.
 * It must be a child of HomeFragment.
 */
public class OrgSettingsFragment extends Fragment {

    private FragmentOrgSettingsBinding binding;
    private HomeFragment homeFragment;
    /**
     * The organisation's roles by access level, with the name field shown for each at the same
     * index.
     */
    private final ArrayList<RoleType> roles = new ArrayList<>();
    private final ArrayList<EditText> roleNames = new ArrayList<>();

    /**
     * @return A new instance of this fragment
     */
    public static OrgSettingsFragment newInstance() {
        return new OrgSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentOrgSettingsBinding.inflate(inflater, container, false);
        homeFragment = (HomeFragment) requireParentFragment();
        binding.totalRoles.setText(String.valueOf(homeFragment.getOrganisation().getMaxRoles()));
        // Save stays disabled until the role names are shown.
        roles.clear();
        roleNames.clear();
        binding.save.setEnabled(false);
        homeFragment.getAllRoles(allRoles -> {
            if (binding == null) {
                return;
            }
            Collections.sort(allRoles, (r1, r2) -> r1.getAccessLevel() - r2.getAccessLevel());
            for (RoleType role : allRoles) {
                EditText name = new EditText(requireContext());
                name.setHint("Name of role " + role.getAccessLevel());
                name.setText(role.getName());
                binding.dynamicRolesContainer.addView(name);
                roles.add(role);
                roleNames.add(name);
            }
            binding.save.setEnabled(true);
        });
        binding.save.setOnClickListener(v -> save());
        return binding.getRoot();
    }

    /**
     * Writes the number of roles to the organisation document and each role's name to its role
     * document. The writes are not awaited.
     */
    private void save() {
        if (!StringUtils.emptyValidator(binding.totalRoles)) {
            return;
        }
        Organisation organisation = homeFragment.getOrganisation();
        organisation.setMaxRoles(Integer.parseInt(StringUtils.gt(binding.totalRoles)));
        HashMap<String, Object> update = new HashMap<>();
        update.put("maxRoles", organisation.getMaxRoles());
        homeFragment.getOrgDocument().update(update);

        for (int i = 0; i < roles.size(); i++) {
            RoleType role = roles.get(i);
            role.setName(StringUtils.gt(roleNames.get(i)));
            homeFragment.getOrgDocument().collection("role_types").document(role.getId()).set(role);
        }
        Toast.makeText(requireContext(), "Settings saved", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
