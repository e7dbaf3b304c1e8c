// Stand-in for NeoForge's IPayloadContext: only what RenriLor calls, kept plain.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

public interface IPayloadContext {
    // Runs the work on the client thread (here: the caller's thread, right away).
    CompletableFuture<Void> enqueueWork(Runnable work);
}
