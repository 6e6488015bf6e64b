/*
 * Contract with one operation: apply a pose to the class_4587 passed in.
 */
package wtf.smokevisuals.hmi.model.interfaces;

import net.minecraft.class_4587;

public interface Poses {

    void applyPose(class_4587 matrices);

}
