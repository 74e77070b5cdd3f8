/*
 * Lists installed packages as rows that show an icon, a label and a package name, plus a switch
 * and a row you can tap to pick a text color. The constructor loads a JSON map of package name to
 * color from shared preferences into a static map. getView reads that map to color each row and
 * set its switch. Switch toggles and color picks both change the map and then write the whole map
 * back through updateSharedPref. Because the map is static, all adapter instances share it, and
 * each new instance replaces it.
 */
package com.ixnobex.android.notifybuddy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// customized list adapter for listing all apps
public class ListAdapter extends ArrayAdapter<PackageInfo> {

    /**
     * Maps a package name to its chosen ARGB text color. An app counts as enabled only when its
     * key is present.
     */
    private static Map<String,Integer> enabledApps;
    private SharedPreferences sharedPreferences;
    /**
     * Color given to an app that is enabled by its switch without first picking a color.
     */
    public static int DEFAULT_COLOR = Color.CYAN;

    public ListAdapter(@NonNull Context context, int resource, List<PackageInfo> objects) {
        super(context, resource, objects);
        sharedPreferences = getContext().getSharedPreferences(
                getContext().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // A missing key yields the empty string, which getEnabledAppDict turns into an empty map.
        String enabledAppsString = sharedPreferences.getString("enabledApps", "");
        enabledApps = getEnabledAppDict(enabledAppsString);
    }

    // customization of base implementation of getView
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Rows are recycled, so a non-null convertView still holds the previous item's views, and
        // every field below must be set again for this position.
        if (convertView==null) {
            LayoutInflater layoutInflater = ((Activity)getContext()).getLayoutInflater();
            convertView = layoutInflater.inflate(R.layout.custom_list,parent,false);
        }
        // we have customized list layout: layout/custom_list.xml
        // there should be field in this customized list item:
        // logo: which is ImageView that shows the icon for each app
        // txt: which is TextView that shows the name of each app
        // packName: which is TextView that shows the full name of each app
        // swi: which is Switch that shows the status of each app, enabled or disabled. If enabled, the txt field
        // will show its enabled color
        ImageView logo = convertView.findViewById(R.id.logo);
        TextView txt = convertView.findViewById(R.id.name);
        PackageInfo info = getItem(position);
        final Switch swi = convertView.findViewById(R.id.enable);
        logo.setImageDrawable(info.applicationInfo.loadIcon(
                getContext().getPackageManager()));
        txt.setText(info.applicationInfo.loadLabel(
                        getContext().getPackageManager()));
        final TextView packName = convertView.findViewById(R.id.packageName);
        packName.setText(info.packageName);
        // Both branches set the color and the checked state, so a recycled row never keeps the
        // previous app's appearance.
        if (enabledApps != null && enabledApps.containsKey(info.packageName)) {
            txt.setTextColor(enabledApps.get(info.packageName));
            swi.setChecked(true);
        } else {
            txt.setTextColor(Color.WHITE);
            swi.setChecked(false);
        }
        // toggle the switch when click,
        swi.setOnCheckedChangeListener(new SwitchCheckedChangeListener(txt,info,packName));

        // click the item to select color
        convertView.setOnClickListener(new ConvertViewClickListener(txt,info,swi));
        return convertView;
    }

    /**
     * An empty string gives an empty map. Otherwise Gson parses JSON such as {"a.b":-16711681}
     * into a map from String to Integer, and -16711681 is the int value of Color.CYAN.
     */
    private Map getEnabledAppDict(String enabledAppsString) {
        if (enabledAppsString.isEmpty())
            return new HashMap<String, Integer>();
        Gson gson = new Gson();
        Type mapType = new TypeToken<Map<String, Integer>>(){}.getType();
        return gson.fromJson(enabledAppsString, mapType);
    }

    // with each checktoggle in our list, we will need to update sharedpreference
    private void updateSharedPref(){
        Gson gson = new Gson();
        // The entire map is serialized each time, so the stored string matches the map after every
        // change; apply() writes asynchronously.
        String json = gson.toJson(enabledApps);
        SharedPreferences.Editor sharedPrefEditor = sharedPreferences.edit();
        sharedPrefEditor.putString("enabledApps", json).apply();
    }

    class SwitchCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private TextView txt;
        private TextView packName;
        private PackageInfo info;

        public SwitchCheckedChangeListener(TextView txt, final PackageInfo info, TextView packName) {
            this.txt = txt;
            this.info = info;
            this.packName = packName;
        }

        // with each checktoggle in our list,
        // we will need to update sharedpreference
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The key is read from the packName view, which shows info.packageName. The
            // containsKey checks make a repeated call with an unchanged state do nothing.
            if (!isChecked && enabledApps.containsKey(packName.getText().toString())){
                enabledApps.remove(packName.getText().toString());
                updateSharedPref();
                txt.setTextColor(Color.WHITE);
            }
            else if (isChecked && ! enabledApps.containsKey(packName.getText().toString())){
                // A newly enabled app gets DEFAULT_COLOR until a color is picked.
                txt.setTextColor(DEFAULT_COLOR);
                enabledApps.put(info.packageName,DEFAULT_COLOR);
                updateSharedPref();
            }
            Log.v("Adapter", enabledApps.toString());
        }
    }

    class ConvertViewClickListener implements View.OnClickListener {
        private Switch swi;
        private TextView txt;
        private PackageInfo info;

        public ConvertViewClickListener(TextView txt, PackageInfo info, Switch swi) {
            this.txt = txt;
            this.info = info;
            this.swi = swi;
        }

        @Override
        public void onClick(View v) {
            // Opens a color picker, and only the confirm button changes any state.
            new ColorPickerDialog.Builder(getContext(),
                    AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                    .setTitle(getContext().getString(R.string.colorpicker))
                    .setPreferenceName("MyColorPickerDialog")
                    .setPositiveButton(getContext().getString(R.string.confirm),
                            new ColorEnvelopeListener() {
                                @Override
                                public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                                    // The color is stored before the switch is checked. Because
                                    // the key then already exists, the switch listener skips its
                                    // put, so the picked color is not overwritten with
                                    // DEFAULT_COLOR.
                                    txt.setTextColor(envelope.getColor());
                                    enabledApps.put(info.packageName,envelope.getColor());
                                    // with this click selecting color, we will need to update sharedpreference
                                    updateSharedPref();
                                    swi.setChecked(true);
                                }
                            })
                    .setNegativeButton(getContext().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                    .attachAlphaSlideBar(true)
                    .attachBrightnessSlideBar(true)
                    .show();
            // This runs as soon as the dialog opens, because show() does not wait for a choice, so
            // it logs the map before any pick.
            Log.v("Adapter", enabledApps.toString());
        }
    }
}
