/*
 * Shows departments in a spinner, with one custom row for both the closed selection and the
 * drop-down list, each row holding the name and a status dot. The dot is green for an active
 * department and grey for an inactive one, and is hidden for the active department whose name
 * equals the static selected name that PreChatFragment holds.
 */
package com.elvalio.revechatsdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.ui.fragment.PreChatFragment;

import department.Department;

import java.util.ArrayList;

public class DepartmentSpinnerAdapter extends ArrayAdapter<Department> {

    public DepartmentSpinnerAdapter(Context context, ArrayList<Department> users) {
        // Resource id 0 is passed because getCustomView inflates its own layout instead of letting
        // ArrayAdapter do it.
        super(context, 0, users);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public final View getCustomView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.dept_spinner, parent, false);
        }

        // Lookup view for data population
        TextView tvName = (TextView) convertView.findViewById(R.id.dept_name);
        ImageView activeStatus = (ImageView) convertView.findViewById(R.id.active_status);

        // Populate the data into the template view using the data object
        Department department = getItem(position);

        if (department != null) {
            tvName.setText(department.getName());


            // Visibility is reset on every bind since a recycled convertView may have been hidden
            // for the selected department.
            activeStatus.setVisibility(View.VISIBLE);
            // The name comparison is exact and case-sensitive.
            if (department.getName().equals(PreChatFragment.selectedDepartmentName) && department.isActive()) {
                tvName.setText(PreChatFragment.selectedDepartmentName);
                activeStatus.setVisibility(View.INVISIBLE);

            } else if (department.isActive())
                activeStatus.setBackgroundResource(R.drawable.active_green);
            else
                activeStatus.setBackgroundResource(R.drawable.offline_grey);
        }


        return convertView;
    }
}
