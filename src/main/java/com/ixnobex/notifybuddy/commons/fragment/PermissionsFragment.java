/*
 * Shows one button per permission the app asks for and hands each tap to a PermissionsUtil request
 * helper or, for posting notifications, to an activity-result launcher. onCreateView wires the
 * buttons and hides the phone and notification-posting rows on Android versions below 12 and 13.
 * No grant state is read at click time. Instead, onResume re-checks every permission whenever the
 * user comes back from a settings screen or dialog, and locks the buttons whose permission is
 * already satisfied.
 */
package com.ixnobex.notifybuddy.commons.fragment;

import static com.ixnobex.notifybuddy.commons.utils.PermissionsUtil.askForBatteryOptimization;
import static com.ixnobex.notifybuddy.commons.utils.PermissionsUtil.askForNotificationListenPermission;
import static com.ixnobex.notifybuddy.commons.utils.PermissionsUtil.askForOverlayPermission;
import static com.ixnobex.notifybuddy.commons.utils.PermissionsUtil.askForPhonePermission;
import static com.ixnobex.notifybuddy.commons.utils.PermissionsUtil.hasBatteryOptimizationDisabled;
import static com.ixnobex.notifybuddy.commons.utils.PermissionsUtil.hasNotificationListenPermission;
import static com.ixnobex.notifybuddy.commons.utils.PermissionsUtil.hasNotificationPermission;
import static com.ixnobex.notifybuddy.commons.utils.PermissionsUtil.hasOverlayPermission;
import static com.ixnobex.notifybuddy.commons.utils.PermissionsUtil.hasPhonePermission;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.ixnobex.notifybuddy.commons.R;

public class PermissionsFragment extends Fragment {

    /**
     * Assigned in onCreateView and read in onResume. phone and noti_post are still assigned on
     * older Android versions; only their rows are hidden.
     */
    MaterialButton noti, overlay, battery, phone, noti_post;
    // The result is not used; the button state is refreshed in onResume
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    isGranted -> {
                    });


    /**
     * Inflates with attachToRoot false because the fragment manager adds the returned view itself.
     * No listener waits for a result; each one only checks state or starts a request.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permissions, container, false);

        noti = view.findViewById(R.id.noti_per);
        noti.setOnClickListener(view1 -> {
            // On Android 12 and above, a tap without phone permission only shows a toast and opens
            // nothing, so phone access has to come first. On older versions the listener-access
            // request opens right away.
            if (!hasPhonePermission(getContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Toast.makeText(getActivity(), R.string.phone_permission_first, Toast.LENGTH_SHORT).show();
                //Phone permission is needed on android 12 and above
            } else {
                askForNotificationListenPermission(getActivity());
            }
        });


        View phoneView = view.findViewById(R.id.phone_per_view);
        phone = view.findViewById(R.id.phone_per);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //Phone permission is needed on android 12
            phone.setOnClickListener(view12 -> askForPhonePermission(getActivity()));
        } else {
            // GONE removes the row and its divider without leaving space. The button gets no
            // listener, so a tap does nothing even if onResume relabels it.
            phoneView.setVisibility(View.GONE);
            view.findViewById(R.id.phone_per_divider).setVisibility(View.GONE);
        }


        noti_post = view.findViewById(R.id.noti_post_per);
        View noti_post_view = view.findViewById(R.id.noti_post_per_view);
        // POST_NOTIFICATIONS is a runtime permission only from Android 13, so the row is hidden
        // below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            noti_post.setOnClickListener(view13 -> requestNotificationPermission(view13));
        } else {
            noti_post_view.setVisibility(View.GONE);
            view.findViewById(R.id.noti_post_divider).setVisibility(View.GONE);
        }

        overlay = view.findViewById(R.id.over_per);
        overlay.setOnClickListener(view14 -> askForOverlayPermission(getActivity()));


        battery = view.findViewById(R.id.battery_per);
        battery.setOnClickListener(view13 -> askForBatteryOptimization(getActivity()));
        return view;
    }


    // Call this method to request the permission
    private void requestNotificationPermission(View view) {
        // The launcher was registered while the fragment was being constructed, which meets the
        // AndroidX rule that registerForActivityResult runs before the fragment starts. The view
        // argument is unused.
        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
    }



    @Override
    public void onResume() {
        // The checks run on every resume, so a permission granted in system settings shows up as
        // soon as the user returns. Buttons are only ever switched to the locked look and never
        // back, so one revoked while this view lives stays disabled until the view is recreated.
        super.onResume();
        if (hasOverlayPermission(getContext())) {
            overlay.setText(getString(R.string.granted));
            overlay.setEnabled(false);
            overlay.setStrokeColorResource(R.color.button_disable);
        }
        if (hasNotificationListenPermission(getContext())) {
            noti.setText(getString(R.string.granted));
            noti.setEnabled(false);
            noti.setStrokeColorResource(R.color.button_disable);
        }
        // This button is labelled "disabled" rather than "granted" because what is satisfied is
        // that battery optimization is off.
        if (hasBatteryOptimizationDisabled(getContext())) {
            battery.setText(getString(R.string.disabled));
            battery.setEnabled(false);
            battery.setStrokeColorResource(R.color.button_disable);
        }
        // The null checks guard the two version-gated buttons. Below those versions they still
        // exist but sit inside hidden rows, so relabelling them has no visible effect.
        if (phone != null && hasPhonePermission(getContext())) {
            phone.setText(getString(R.string.granted));
            phone.setEnabled(false);
            phone.setStrokeColorResource(R.color.button_disable);
        }

        if (noti_post != null && hasNotificationPermission(getContext())) {
            noti_post.setText(getString(R.string.granted));
            noti_post.setEnabled(false);
            noti_post.setStrokeColorResource(R.color.button_disable);
        }
    }


}
