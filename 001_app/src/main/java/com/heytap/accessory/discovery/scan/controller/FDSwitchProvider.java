/*
 * Supplies the settings-tile switch framework with a one-element controller list each time b()
 * runs, holding the controller that the shared SwitchRegistry instance creates for the FD switch
 * from this provider's context, and logs each build.
 */
package com.heytap.accessory.discovery.scan.controller;

import com.oplus.settingstilelib.application.SwitchesProvider;
import com.oplus.settingstilelib.application.b_2;

import java.util.ArrayList;
import java.util.List;

import applog.AppLog;

public final class FDSwitchProvider extends SwitchesProvider {

    @Override // com.oplus.settingstilelib.application.SwitchesProvider
    protected List<b_2> b() {
        AppLog.debug("SettingFDSwitchProvider", "oaf-switch:createSwitchControllers");
        List<b_2> switchControllers = new ArrayList<>(1);
        switchControllers.add(SwitchRegistry.holder.instance().createFdSwitch(getContext()));
        return switchControllers;
    }
}
