/*
 * Keeps the stored BlockedUninstallPackages list in line with an incoming list and hides or
 * unhides those packages through EnterpriseManager. syncBlockedUninstallPackages diffs the
 * incoming list against the stored one: stored names missing from the incoming list are unhidden
 * and deleted, and new names are saved. Within sync, setPackagesHidden is only called with false.
 * applyBlockedPackages passes the whole stored list to setPackagesHidden.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.managers;

import annotations.Nullable;

import app.policy.EnterpriseManager;

import com.fenvelia.mobilock.nuovo.sdk.internal.models.BlockedUninstallPackages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public enum BlockedUninstallManager {
    INSTANCE;
    
    public final void syncBlockedUninstallPackages(@Nullable List<String> incomingList) {
        // if the incoming list is empty, remove all stored packages
        if (incomingList == null || incomingList.isEmpty()) {
            // A null or empty incoming list clears everything. Stored packages are unhidden first
            // and the table is emptied after, so no package is left hidden without a record.
            List<String> existingPackages = BlockedUninstallPackages.Companion.allAsStringList();
            
            //unhide all the packages
            if (existingPackages != null && !existingPackages.isEmpty()) {
                EnterpriseManager.INSTANCE.setPackagesHidden(existingPackages, false);
            }
            BlockedUninstallPackages.Companion.deleteAll();
            return;
        }
        
        //if no blacklist Packages are available .. add all the packages into the list
        List<String> existingPackages = BlockedUninstallPackages.Companion.allAsStringList();
        
        // When nothing is stored yet, every incoming name is saved as is. Duplicates in
        // incomingList are not collapsed on this path, unlike the set-based path below.
        if (existingPackages.size() == 0) {
            for (String pkg : incomingList) {
                BlockedUninstallPackages packageData = new BlockedUninstallPackages(pkg);
                BlockedUninstallPackages.Companion.save(packageData);
            }
        } else {
            // Sets drop duplicates and drive the diff. Example: stored {a, b} and incoming {b, c}
            // gives removed {a}, which is unhidden and deleted, and added {c}, which is saved; b
            // is left untouched.
            Set<String> incomingSet = new HashSet<>(incomingList);
            Set<String> existingSet = new HashSet<>(existingPackages);
            
            // here we will check first if package have been removed from blacklist packages
            
            Set<String> removed = java.util.Collections.emptySet();
            // If subtract throws, removed stays empty, so no package is unhidden or deleted in
            // this round.
            try {
                removed = CollectionsKt.subtract(existingSet, incomingSet);
            } catch (Exception ignored) {
            }
            if (removed.size() > 0) {
                List<String> removedList = new ArrayList<>(removed);
                
                EnterpriseManager.INSTANCE.setPackagesHidden(removedList, false);
                
                for (String pkgName : removed) {
                    BlockedUninstallPackages.Companion.deleteByPackageName(pkgName);
                }
            }
            
            //add any new Packages if found
            Set<String> added = java.util.Collections.emptySet();
            
            try {
                added = CollectionsKt.subtract(incomingSet, existingSet);
            } catch (Exception e) {
            }
            
            if (added.size() > 0) {
                for (String pkg : added) {
                    BlockedUninstallPackages packageData = new BlockedUninstallPackages(pkg);
                    BlockedUninstallPackages.Companion.save(packageData);
                }
            }
        }
    }
    
    /**
     * doUnhide is passed straight through as the second setPackagesHidden argument, the same
     * argument that is set to false elsewhere to unhide.
     */
    public final void applyBlockedPackages(boolean doUnhide) {
        List<String> blockedPkgs = BlockedUninstallPackages.Companion.allAsStringList();
        if (blockedPkgs != null) {
            EnterpriseManager.INSTANCE.setPackagesHidden(blockedPkgs, doUnhide);
        }
    }
}
