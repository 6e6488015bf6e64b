#version 330

in vec4 vertexColor;
in vec2 texCoord0;
in vec2 halfSize;
flat in ivec4 shape;

out vec4 fragColor;

// Signed distance to a rounded box of half size b; r holds the radii top-left, top-right,
// bottom-right, bottom-left (GUI y grows downward).
float roundedBox(vec2 p, vec2 b, vec4 r) {
    float radius = p.x < 0.0 ? (p.y < 0.0 ? r.x : r.w) : (p.y < 0.0 ? r.y : r.z);
    vec2 q = abs(p) - b + radius;
    return min(max(q.x, q.y), 0.0) + length(max(q, 0.0)) - radius;
}

void main() {
    // 2 px of anti-aliasing padding around the rect; radii in quarter pixels.
    float d = roundedBox(texCoord0, halfSize - 2.0, vec4(shape) / 4.0);
    float a = vertexColor.a * clamp(0.5 - d / max(fwidth(d), 1e-3), 0.0, 1.0);
    if (a <= 0.0) discard;
    fragColor = vec4(vertexColor.rgb, a);
}
