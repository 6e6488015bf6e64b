// Stand-in for Minecraft's BakedQuad (class_777): four corner positions and the face they point to.
package net.minecraft;

import org.joml.Vector3fc;

public record class_777(Vector3fc[] positions, class_2350 comp_3723) {
    public Vector3fc method_76648(int corner) {
        return positions[corner];
    }
}
