#version 330

in vec4 vertexColor;
in vec2 texCoord0;
flat in ivec4 shape;

out vec4 fragColor;

const float PI = 3.14159265;

void main() {
    // UV1: radius and thickness in eighth pixels. UV2: half the span and the rotation
    // (pi minus the arc's middle angle), both in radians times 4000.
    float radius = float(shape.x) / 8.0;
    float thickness = float(shape.y) / 8.0;
    float aperture = float(shape.z) / 4000.0;
    float middle = PI - float(shape.w) / 4000.0;

    // Angles run clockwise on screen from the top (GUI y grows downward).
    vec2 p = texCoord0;
    float angle = atan(p.x, -p.y);
    float off = abs(mod(angle - middle + PI, 2.0 * PI) - PI);
    float ring = abs(length(p) - radius) - thickness * 0.5;
    float cap = (off - aperture) * length(p);
    float d = max(ring, cap);
    float a = vertexColor.a * clamp(0.5 - d / max(fwidth(d), 1e-3), 0.0, 1.0);
    if (a <= 0.0) discard;
    fragColor = vec4(vertexColor.rgb, a);
}
