// Stand-in for Minecraft's LivingEntityRenderer (class_922): a living entity's model and its feature renderers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_922<T extends class_1309, S extends class_10042, M extends class_583<? super S>>
        extends class_897<T, S> implements class_3883<S, M> {
    protected final M field_4737;
    protected final List<class_3887<S, M>> field_4738 = new ArrayList<>();

    protected class_922(M model) {
        this.field_4737 = model;
    }

    @Override
    public M method_4038() {
        return field_4737;
    }

    /** Adds a feature renderer, as Fabric's registration helper does. */
    @SuppressWarnings("unchecked")
    public void addFeature(class_3887<?, ?> feature) {
        field_4738.add((class_3887<S, M>) feature);
    }

    public List<class_3887<S, M>> features() {
        return field_4738;
    }
}
