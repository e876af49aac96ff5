/*
 * Builds a unit quad as mesh data in a direct native-order buffer, then passes either that quad or
 * caller-supplied data to a native engine to create a mesh handle. Constructors hold the engine's
 * lock, create the native mesh only when the engine's handle checks out, and then register the
 * mesh with the engine. updateMesh sends new data to an existing handle.
 */
package com.oplus.vfxsdk.naive.coe.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Mesh 类用于表示 3D 模型的网格数据，包括顶点、纹理坐标、法线和索引。
 * 它使用 ByteBuffer 存储四边形网格数据，并提供更新网格的功能。
 */
public class Mesh extends NativeObject {

    private static final String TAG = "Mesh";
    public static ByteBuffer quadMesh;

    static {
        quadMesh = ByteBuffer.allocateDirect(1024).order(ByteOrder.nativeOrder());

        float pos[] = {
            -1, -1,  0,
            1, -1,  0,
            1,  1,  0,
            -1, 1,  0,
        };

        float uv0[] = {
            0, 0,
            1, 0,
            1, 1,
            0, 1,
        };

        float normal[] = {
            0, 0, 1,
        };

        // Each row gives the position, uv and normal index of one corner; the rows form triangles
        // (0,1,2) and (2,3,0), which cover the quad, and all corners share normal 0.
        int[] index = {
            0, 0, 0,
            1, 1, 0,
            2, 2, 0,
            2, 2, 0,
            3, 3, 0,
            0, 0, 0,
        };

        // Each section of the buffer starts with one of these counts: 4 positions, 4 uv pairs, 1
        // normal and 2 triangles.
        int pos_cast = 4;
        int coord_cast = 4;
        int normal_cast = 1;
        int index_cast = 2;
        quadMesh.limit(1024);

        quadMesh.putInt(pos_cast);
        for (int i = 0; i < pos.length; i++) {
            quadMesh.putFloat(pos[i]);
        }
        quadMesh.putInt(coord_cast);
        for (int i = 0; i < uv0.length; i++) {
            quadMesh.putFloat(uv0[i]);
        }
        quadMesh.putInt(normal_cast);
        for (int i = 0; i < normal.length; i++) {
            quadMesh.putFloat(normal[i]);
        }
        quadMesh.putInt(index_cast);
        for (int i = 0; i < index.length; i++) {
            quadMesh.putInt(index[i]);
        }
        // The data written is 4+48+4+32+4+12+4+72 = 180 bytes; flip sets the limit to 180 and the
        // position to 0, so a reader sees only those bytes.
        quadMesh.flip();
    }

    /**
     * Mesh 类的构造函数。
     *
     * @param engine 表示与 Mesh 相关的 NativeEngine 实例。
     */
    public Mesh(NativeEngine engine) {
        if (engine == null) {
            return;
        }

        synchronized (engine.mLock) {
            mEngine = engine;
            if (mEngine.CheckHandle()) {
                mNativeHandle = nativeInit(mEngine.mNativeHandle, quadMesh);
            }
            // Registration happens even when CheckHandle fails, so the engine can hold a mesh that
            // has no native handle.
            mEngine.setNativeObjectLocked(this);
        }
    }

    public Mesh(NativeEngine engine, ByteBuffer data) {
        if (engine == null) {
            return;
        }

        synchronized (engine.mLock) {
            mEngine = engine;
            if (mEngine.CheckHandle()) {
                mNativeHandle = nativeInit(mEngine.mNativeHandle, data);
            }
            mEngine.setNativeObjectLocked(this);
        }
    }

    /**
     * 更新网格数据
     *
     * @param data 需要更新的网格数据
     */
    public void updateMesh(ByteBuffer data) {
        synchronized (mLock) {
            // A zero handle means creation was skipped, so the update does nothing.
            if (mNativeHandle != 0) {
                nativeUpdateMesh(mNativeHandle, data);
            }
        }
    }

    private static native long nativeInit(long engineHandle, ByteBuffer data);

    private static native void nativeUpdateMesh(long meshHandle, ByteBuffer data);

}
