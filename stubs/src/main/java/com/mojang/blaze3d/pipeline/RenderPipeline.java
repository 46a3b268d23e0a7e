// Stand-in for Mojang's RenderPipeline: plain, written from the mod's callers.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
