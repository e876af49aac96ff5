/*
 * A class loader that handles each class lookup itself, with no parent-first delegation. It asks
 * baseClassLoader first. When that fails, it can install a missing split and try the lookup again.
 * Native libraries and resources come from the base or parent loaders first, then from each split
 * that AcLogHelper reports as loaded. The two fields are public and are not set by the
 * constructor. baseClassLoader is dereferenced without a null check in findClass, findLibrary,
 * getResource and getResources, so it must be assigned before any lookup.
 */
package com.oplus.oms.split.splitload;

import app.log2.OmsLog;
import dalvik.system.BaseDexClassLoader;
import dalvik.system.PathClassLoader;
import split.loader.SplitComponentManager;
import loader.CryptoUtil2;
import splitinfo.SplitInfo;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

public final class SplitDelegateClassLoader extends PathClassLoader {
    /**
     * The first place every class, library, getResource and getResources lookup goes.
     */
    public BaseDexClassLoader baseClassLoader;
    /**
     * Chooses the split fallback path through its mode field. A null value turns off
     * install-on-miss.
     */
    public CryptoUtil2 splitLoadInfo;

    public SplitDelegateClassLoader(String path, ClassLoader parent) {
        super(path, parent);
    }

    @Override
    public final Class<?> findClass(String name) throws ClassNotFoundException {
        try {
            return baseClassLoader.loadClass(name);
        } catch (ClassNotFoundException e) {
            // 当前是类加载阶段，实现再分发组件的加载
            CryptoUtil2 info = this.splitLoadInfo;
            Class<?> splitClass = null;
            // The split path runs only when info is set and the client reports itself enabled; in
            // any other case the original exception is rethrown.
            if (info != null && AcBaseClient.isEnabled()) {
                // Mode 1 looks the class up through CryptoUtil2.lookupClass, both before and after
                // installing.
                if (info.mode == 1) {
                    splitClass = CryptoUtil2.lookupClass(name);
                    if (splitClass == null) {
                        // 1、判断是否允许安装
                        Class<?> fallbackClass = SplitComponentManager.getInstance().findSplitClass(name);
                        // An install is tried only if the component manager offers a stand-by
                        // class or info marks the name as a split component.
                        if (fallbackClass != null || info.isSplitComponent(name)) {
                            // 2、从再分发组件表中拿到安装包名信息做切换
                            SplitInfo splitInfo = SplitComponentManager.getInstance().componentInfo.splitInfo;
                            // The bundle comes from the componentSplits table, keyed by class
                            // name. If there is no table or no entry, the list passed to
                            // installSplits holds a single null.
                            String bundleName = (splitInfo == null) ? null : (String) ((Map) splitInfo.componentSplits).get(name);
                            ArrayList<String> arrayList = new ArrayList<>();
                            arrayList.add(bundleName);
                            // 3、安装再分发模块
                            AcBaseClient.getInstance().installSplits(arrayList);
                            // 4、重新获取class
                            splitClass = CryptoUtil2.lookupClass(name);
                            if (splitClass != null) {
                                OmsLog.debug("Split:ClassNotFound", "Class " + name + " is found in Split after loading " + bundleName + " installed splits.");
                            } else if (fallbackClass != null) {
                                OmsLog.warn("Split:ClassNotFound", "Split component " + name + " is still not found after installed " + bundleName + " splits, return a " + fallbackClass.getSimpleName() + " to avoid crash");
                                splitClass = fallbackClass;
                            }
                        }
                    }
                } else if (info.mode == 2) {
                    // 1、判断是否允许安装
                    splitClass = SplitComponentManager.getInstance().findSplitClass(name);
                    if (splitClass != null || info.isSplitComponent(name)) {
                        // 2、从再分发组件表中拿到安装包名信息做切换
                        SplitInfo splitInfo2 = SplitComponentManager.getInstance().componentInfo.splitInfo;
                        String bundleName2 = (splitInfo2 == null) ? null : (String) ((Map) splitInfo2.componentSplits).get(name);
                        ArrayList<String> arrayList2 = new ArrayList<>();
                        arrayList2.add(bundleName2);
                        // 3、安装再分发模块
                        AcBaseClient.getInstance().installSplits(arrayList2);
                        // 4、重新获取class
                        try {
                            // After the install, the class is loaded through the loader held in
                            // info, not through CryptoUtil2.
                            splitClass = ((ClassLoader) info.classLoader).loadClass(name);
                        } catch (ClassNotFoundException e2) {
                            // The catch can only be reached before splitClass is reassigned, so
                            // here it still holds the stand-by class or null.
                            if (splitClass != null) {
                                OmsLog.warn("Split:ClassNotFound", "Split2 component " + name + " is still not found after installing " + bundleName2 + " installed splits,return a " + splitClass.getSimpleName() + " to avoid crash");
                            }
                        }
                    }
                }
                if (splitClass != null) {
                    return splitClass;
                }
            }
            // The original exception from baseClassLoader is rethrown, not any later lookup
            // failure.
            throw e;
        }
    }

    @Override
    public final String findLibrary(String name) {
        OmsLog.debug("SplitDelegateClassloader", "findLibrary0 " + name);
        // The base loader is asked first. Only if it returns null does the search move to the
        // loaded splits, where the first non-null path is kept.
        String path = this.baseClassLoader.findLibrary(name);
        if (path == null) {
            Iterator<AcLogHelper> it = AbilityCheckContinuation.getInstance().getLoadedSplits().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String findLibrary = it.next().findSplitLibrary(name);
                if (findLibrary != null) {
                    path = findLibrary;
                    break;
                }
            }
        }
        return path;
    }

    @Override
    public final URL findResource(String name) {
        // super.findResource checks this loader's own path. The loaded splits are tried in order
        // only when that returns null.
        URL resource = super.findResource(name);
        if (resource == null) {
            Iterator<AcLogHelper> it = AbilityCheckContinuation.getInstance().getLoadedSplits().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                URL rc = it.next().findSplitResource(name);
                if (rc != null) {
                    resource = rc;
                    break;
                }
            }
        }
        return resource;
    }

    @Override
    public final Enumeration<URL> findResources(String name) {
        Enumeration<URL> enumeration = super.findResources(name);
        // Splits are searched only when the parent's enumeration is null or empty. The first split
        // that returns any non-null enumeration ends the search, even if that enumeration is
        // empty.
        if (enumeration == null || !enumeration.hasMoreElements()) {
            Iterator<AcLogHelper> it = AbilityCheckContinuation.getInstance().getLoadedSplits().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Enumeration<URL> erc = it.next().findSplitResources(name);
                if (erc != null) {
                    enumeration = erc;
                    break;
                }
            }
        }
        return enumeration;
    }

    @Override
    public final URL getResource(String name) {
        // getResource and getResources go straight to the base loader and skip the split search
        // that findResource and findResources use.
        return this.baseClassLoader.getResource(name);
    }

    @Override
    public final Enumeration<URL> getResources(String name) throws IOException {
        return this.baseClassLoader.getResources(name);
    }

    @Override
    public final Class<?> loadClass(String name) throws ClassNotFoundException {
        // Sends every request to findClass, so parent-first delegation is skipped and
        // baseClassLoader always answers first.
        return findClass(name);
    }
}
