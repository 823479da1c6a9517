package com.dy.yirenyibang;

import com.dy.yirenyibang.application.MyApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

import stubserver.StubServer;

/**
 * Host set-up under Robolectric (the stand-in for the device's native libraries): Fresco without
 * native code, and the stub API server running in this JVM.
 */
public class HostApplication extends MyApplication {

    @Override
    public void onCreate() {
        StubServer.start();
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true).build());
    }
}
