/*
 * Sets up key type handling once, when the class is first initialized. The static block first
 * checks five single-factory arrays for duplicate primitive classes, then creates the three key
 * templates, and finally calls registerAll. registerAll passes manager and factory pairs, a
 * wrapper pair and two keyset registrars to ShareRole in a fixed order. If registration throws a
 * GeneralSecurityException, class initialization fails and every later use of the class fails too.
 */
package primitive.registry;

import crypto.stream.KeyTypeDescriptor;
import crypto.stream.PrivateKeyPrimitive;
import crypto.stream.PublicKeyPrimitive;
import crypto.stream.ShareRole;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;

import keyproto.HybridKeyProto;
import keyproto.KeyTemplate;
import keyproto.MacKeyProto;

/**
 * Statically registers the key managers and primitive wrappers of this package.
 */
public final class RegistryInitializer {
    /**
     * Marked deprecated, like legacyTemplate; rawTemplate is the only one of the three templates
     * without that mark.
     */
    @Deprecated
    public static final KeyTemplate tinkTemplate;
    @Deprecated
    public static final KeyTemplate legacyTemplate;
    public static final KeyTemplate rawTemplate;

    static {
        // Each factory array is turned into a map from primitive class to factory, and a second
        // factory for the same class throws IllegalArgumentException naming that class. This array
        // holds one factory, so its map ends with one entry and nothing is thrown.
        KeyTypeDescriptor.PrimitiveFactory[] aeadPublicFactories = {new AeadKeyFactoryRegistrar$Factory(PublicKeyPrimitive.class)};
        HashMap aeadPublicMap = new HashMap<>();
        for (KeyTypeDescriptor.PrimitiveFactory factory : aeadPublicFactories) {
            boolean containsKey = aeadPublicMap.containsKey(factory.primitiveClass);
            Class primitiveClass = factory.primitiveClass;
            if (containsKey) {
                throw new IllegalArgumentException(androidx.constraintlayout.solver.MessageTextHelpers.appendClass(primitiveClass,
                        new StringBuilder("KeyTypeManager constructed with duplicate factories for primitive ")));
            }
            aeadPublicMap.put(primitiveClass, factory);
        }
        if (aeadPublicFactories.length > 0) {
            Class firstPrimitiveClass = aeadPublicFactories[0].primitiveClass;
        }
        Collections.unmodifiableMap(aeadPublicMap);
        // The same duplicate check is repeated for the private-key AEAD factory here and for the
        // MAC and hybrid factories below; each block builds its own map, so an error names only
        // that block's primitive class.
        KeyTypeDescriptor.PrimitiveFactory[] aeadPrivateFactories = {new AeadKeyManagerRegistrar$Factory(PrivateKeyPrimitive.class)};
        HashMap aeadPrivateMap = new HashMap<>();
        for (KeyTypeDescriptor.PrimitiveFactory factory : aeadPrivateFactories) {
            boolean containsKey = aeadPrivateMap.containsKey(factory.primitiveClass);
            Class primitiveClass = factory.primitiveClass;
            if (containsKey) {
                throw new IllegalArgumentException(androidx.constraintlayout.solver.MessageTextHelpers.appendClass(primitiveClass,
                        new StringBuilder("KeyTypeManager constructed with duplicate factories for primitive ")));
            }
            aeadPrivateMap.put(primitiveClass, factory);
        }
        if (aeadPrivateFactories.length > 0) {
            Class firstPrimitiveClass = aeadPrivateFactories[0].primitiveClass;
        }
        Collections.unmodifiableMap(aeadPrivateMap);
        KeyTypeDescriptor.PrimitiveFactory[] macPublicFactories = {new MacKeyFactoryRegistrar$Factory(PublicKeyPrimitive.class)};
        HashMap macPublicMap = new HashMap<>();
        for (KeyTypeDescriptor.PrimitiveFactory factory : macPublicFactories) {
            boolean containsKey = macPublicMap.containsKey(factory.primitiveClass);
            Class primitiveClass = factory.primitiveClass;
            if (containsKey) {
                throw new IllegalArgumentException(androidx.constraintlayout.solver.MessageTextHelpers.appendClass(primitiveClass,
                        new StringBuilder("KeyTypeManager constructed with duplicate factories for primitive ")));
            }
            macPublicMap.put(primitiveClass, factory);
        }
        if (macPublicFactories.length > 0) {
            Class firstPrimitiveClass = macPublicFactories[0].primitiveClass;
        }
        Collections.unmodifiableMap(macPublicMap);
        KeyTypeDescriptor.PrimitiveFactory[] macPrivateFactories = {new MacKeyManagerRegistrar$Factory(PrivateKeyPrimitive.class)};
        HashMap macPrivateMap = new HashMap<>();
        for (KeyTypeDescriptor.PrimitiveFactory factory : macPrivateFactories) {
            boolean containsKey = macPrivateMap.containsKey(factory.primitiveClass);
            Class primitiveClass = factory.primitiveClass;
            if (containsKey) {
                throw new IllegalArgumentException(androidx.constraintlayout.solver.MessageTextHelpers.appendClass(primitiveClass,
                        new StringBuilder("KeyTypeManager constructed with duplicate factories for primitive ")));
            }
            macPrivateMap.put(primitiveClass, factory);
        }
        if (macPrivateFactories.length > 0) {
            Class firstPrimitiveClass = macPrivateFactories[0].primitiveClass;
        }
        Collections.unmodifiableMap(macPrivateMap);
        // A hybrid key manager is constructed here, before the hybrid factory map is checked; any
        // exception its constructor throws aborts class initialization.
        new HybridKeyManagerRegistrar();
        KeyTypeDescriptor.PrimitiveFactory[] hybridPublicFactories = {new HybridKeyFactoryRegistrar$Factory(PublicKeyPrimitive.class)};
        HashMap hybridPublicMap = new HashMap<>();
        for (KeyTypeDescriptor.PrimitiveFactory factory : hybridPublicFactories) {
            boolean containsKey = hybridPublicMap.containsKey(factory.primitiveClass);
            Class primitiveClass = factory.primitiveClass;
            if (containsKey) {
                throw new IllegalArgumentException(androidx.constraintlayout.solver.MessageTextHelpers.appendClass(primitiveClass,
                        new StringBuilder("KeyTypeManager constructed with duplicate factories for primitive ")));
            }
            hybridPublicMap.put(primitiveClass, factory);
        }
        if (hybridPublicFactories.length > 0) {
            Class firstPrimitiveClass = hybridPublicFactories[0].primitiveClass;
        }
        Collections.unmodifiableMap(hybridPublicMap);
        // All three templates are assigned before registration starts, each from its own create()
        // call.
        tinkTemplate = KeyTemplate.create();
        legacyTemplate = KeyTemplate.create();
        rawTemplate = KeyTemplate.create();
        // A static initializer cannot throw a checked exception, so the failure is wrapped in
        // ExceptionInInitializerError; after that the JVM treats the class as failed, and later
        // accesses throw NoClassDefFoundError.
        try {
            registerAll();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Registers all key managers and primitive wrappers.
     */
    public static void registerAll() throws GeneralSecurityException {
        // Registration runs in a fixed order: the AEAD pair, the MAC pair, the hybrid pair, the
        // wrapper pair, then the two keyset registrars. An exception at any step skips all steps
        // after it. Because the method is public it can also be called after class initialization,
        // and whether repeated registration is accepted depends on ShareRole.
        ShareRole.register(
                new AeadKeyManagerRegistrar(), new AeadKeyFactoryRegistrar());
        ShareRole.register(new MacKeyManagerRegistrar(), new MacKeyFactoryRegistrar());
        ShareRole.register(new HybridKeyManagerRegistrar(), new HybridKeyFactoryRegistrar());
        // This pair wraps the MAC key proto with a private-key primitive factory and the hybrid
        // key proto with a public-key primitive factory, each given as a one-element factory
        // array.
        ShareRole.register(
                new MacKeyManagerWrapper(MacKeyProto.class,
                        new KeyTypeDescriptor.PrimitiveFactory[]{new MacKeyPrimitiveFactory(PrivateKeyPrimitive.class)}),
                new HybridKeyManagerWrapper(HybridKeyProto.class,
                        new KeyTypeDescriptor.PrimitiveFactory[]{new HybridKeyPrimitiveFactory(PublicKeyPrimitive.class)}));
        // The keyset registrars are passed one per call through registerSingle, not as a pair.
        ShareRole.registerSingle(new KeysetRegistrar());
        ShareRole.registerSingle(new KeysetFactoryRegistrar());
    }
}
