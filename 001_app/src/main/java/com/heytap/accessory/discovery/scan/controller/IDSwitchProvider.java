/*
 * Gives the settings-tile switch framework a new one-element list on every b() call, holding the
 * controller that the shared SwitchRegistry instance creates for the ID switch from this
 * provider's context.
 */
package com.heytap.accessory.discovery.scan.controller;

import com.oplus.settingstilelib.application.SwitchesProvider;
import com.oplus.settingstilelib.application.b_2;

import java.util.ArrayList;
import java.util.List;

import applog.AppLog;

public final class IDSwitchProvider extends SwitchesProvider {

    @Override // com.oplus.settingstilelib.application.SwitchesProvider
    protected List<b_2> b() {
        AppLog.debug("SettingIDSwitchProvider", "oaf-switch:createSwitchControllers");
        List<b_2> list = new ArrayList<>();
        list.add(SwitchRegistry.holder.instance().createIdSwitch(getContext()));
        return list;
    }
}
