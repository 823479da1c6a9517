package com.dy.yirenyibang;

import com.dy.yirenyibang.activity.DataStorage;
import com.dy.yirenyibang.application.MyApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import stubserver.StubServer;

/**
 * Host set-up under Robolectric (the stand-in for the device's native libraries): Fresco without
 * native code, and the stub API server running in this JVM. Each test starts the app afresh, as a
 * new process would, so the app's own singletons start empty too.
 */
public class HostApplication extends MyApplication {

    @Override
    public void onCreate() {
        StubServer.start();
        newProcess();
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true).build());
    }

    private static void newProcess() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            for (Field field : DataStorage.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(DataStorage.getInstance(), field.getType() == boolean.class ? false
                            : field.getType() == long.class ? 0L : null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
