/*
 * Defines three named key registry configurations and registers key managers, a primitive wrapper
 * and several config groups with KeyRegistry. The static initializer assembles TINK_1_0_0,
 * TINK_1_1_0 and TINK from the core, extended and additional config entries plus one
 * RegistryInitializer template each. It runs once, when the class is first initialized, and so
 * before register() can execute. register() uses nothing from that block: it calls each config
 * group's own register method and KeyRegistry directly.
 */
package crypto.config;

import com.google.crypto.tink.shaded.protobuf.x_2;

import crypto.additional.AdditionalKeyConfig;
import crypto.core.CoreKeyConfig;
import crypto.extended.ExtendedKeyConfig;
import crypto.managers.ExtendedKeyMessageFactory;
import crypto.managers.ExtendedKeyMessageManager;
import crypto.managers.KeyManagerConstants;
import crypto.managers.KeyMessageFactory;
import crypto.managers.KeyMessageManager;
import crypto.managers.KeyedPrimitive;
import crypto.managers.KeyedPrimitiveWrapper;
import crypto.managers.StandaloneKeyManager;
import crypto.proto.ExtendedKeyMessage;
import crypto.proto.KeyMessage;
import crypto.proto.RegistryConfigMessage;
import crypto.registry.KeyRegistry;
import crypto.registry.ManagedKeyType;

import java.security.GeneralSecurityException;

import primitive.registry.RegistryInitializer;

/**
 * Builds the named registry configurations and registers the key managers and the wrapper.
 */
@Deprecated
public final class CryptoConfigRegistry {
	static {
		// TINK_1_0_0 draws only on the 1.0.0 core entry and the legacy template.
		x_2.a_2 builder100 = RegistryConfigMessage.newBuilder();
		builder100.h(CoreKeyConfig.entry100);
		builder100.h(RegistryInitializer.legacyTemplate);
		builder100.g();
		RegistryConfigMessage.setConfigName((RegistryConfigMessage) builder100.c, "TINK_1_0_0");
		RegistryConfigMessage tink100 = (RegistryConfigMessage) builder100.e();

		// TINK_1_1_0 adds the 1.1.0 extended and additional entries and takes the raw template in
		// place of the legacy one.
		x_2.a_2 builder110 = RegistryConfigMessage.newBuilder();
		builder110.h(CoreKeyConfig.entry110);
		builder110.h(RegistryInitializer.rawTemplate);
		builder110.h(ExtendedKeyConfig.entry110);
		builder110.h(AdditionalKeyConfig.entry110);
		builder110.g();
		RegistryConfigMessage.setConfigName((RegistryConfigMessage) builder110.c, "TINK_1_1_0");
		RegistryConfigMessage tink110 = (RegistryConfigMessage) builder110.e();

		// TINK pairs the latest entry of every group with the tink template.
		x_2.a_2 builderLatest = RegistryConfigMessage.newBuilder();
		builderLatest.h(CoreKeyConfig.latestEntry);
		builderLatest.h(RegistryInitializer.tinkTemplate);
		builderLatest.h(ExtendedKeyConfig.latestEntry);
		builderLatest.h(AdditionalKeyConfig.latestEntry);
		builderLatest.g();
		RegistryConfigMessage.setConfigName((RegistryConfigMessage) builderLatest.c, "TINK");
		RegistryConfigMessage tink = (RegistryConfigMessage) builderLatest.e();
	}

	/**
	 * Registration runs in a fixed sequence: extended and core configs, three key managers each
	 * passed true, the KeyedPrimitiveWrapper, everything from RegistryInitializer, then the
	 * additional config. A GeneralSecurityException from any step ends the call, so the later
	 * steps do not run.
	 */
	public static void register() throws GeneralSecurityException {
		ExtendedKeyConfig.register();
		CoreKeyConfig.register();
		int defaultValue = KeyManagerConstants.DEFAULT_VALUE;
		// Both message managers get a single creator that yields KeyedPrimitive.
		KeyRegistry.registerKeyManager(new KeyMessageManager(
			KeyMessage.class, new ManagedKeyType.PrimitiveCreator[] {new KeyMessageFactory(KeyedPrimitive.class)}), true);
		KeyRegistry.registerKeyManager(new StandaloneKeyManager(), true);
		KeyRegistry.registerKeyManager(new ExtendedKeyMessageManager(
			ExtendedKeyMessage.class, new ManagedKeyType.PrimitiveCreator[] {new ExtendedKeyMessageFactory(KeyedPrimitive.class)}), true);
		KeyRegistry.registerWrapper(new KeyedPrimitiveWrapper());
		RegistryInitializer.registerAll();
		AdditionalKeyConfig.register();
	}
}
