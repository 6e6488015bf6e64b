// Stand-in for Minecraft's FeatureRendererContext (class_3883): what feature renderers get their model from.
package net.minecraft;

public interface class_3883<S, M> {
    M method_4038();
}
