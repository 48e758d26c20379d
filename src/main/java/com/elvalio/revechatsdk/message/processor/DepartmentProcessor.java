/*
 * Stores department lists and department status updates in ChatStateHolder. A list is stored
 * together with a map from each department id to its array position. A status update also
 * refreshes the department UI. Null responses are ignored.
 */
package com.elvalio.revechatsdk.message.processor;

import android.util.Log;

import java.util.HashMap;

import department.DepartmentEntry;
import model.DepartmentListResponse;
import model.DepartmentStatusResponse;
import session.ChatStateHolder;
import com.elvalio.revechatsdk.ui.UIManager;

public enum DepartmentProcessor {
    INSTANCE;

    /**
     * Maps each id to its index; for example, ids [7, 3] give {7→0, 3→1}. A duplicate id keeps its
     * last index because put overwrites, and an empty array gives an empty map.
     */
    public HashMap<Long, Integer> buildIndexMap(DepartmentEntry[] array) {
        HashMap<Long, Integer> map = new HashMap<>();
        for (int i = 0; i < array.length; i++) {
            map.put(array[i].getId(), i);
        }
        return map;
    }

    public void processDepartmentStatus(DepartmentStatusResponse response) {
        if (response != null) {
            ChatStateHolder.INSTANCE.setDepartmentStatus(response.getDepartmentStatus());
            UIManager.INSTANCE.showRefreshedDepartments();
            Log.d("processResponse", response.toString());
        }
    }

    public void processDepartmentList(DepartmentListResponse response) {
        if (response != null) {
            // The list and its index map are replaced one after the other, so lookups by id point
            // into the array just stored.
            ChatStateHolder.INSTANCE.setDepartments(response.getDepartments());
            ChatStateHolder.INSTANCE.setDepartmentIndexMap(buildIndexMap(response.getDepartments()));
            Log.d("processResponse", response.toString());
        }
    }

}
