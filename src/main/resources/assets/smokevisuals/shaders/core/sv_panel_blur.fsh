#version 330

uniform sampler2D InSampler;

layout(std140) uniform BlurPanels {
    // x: panel count, y and z: the frame size in pixels, w: the default blur radius in pixels.
    vec4 Header;
    // x, y, width, height in pixels from the frame's top-left corner.
    vec4 Rects[16];
    // x: right corner radius, y: left corner radius, z: the panel's own blur radius (0: default).
    vec4 Radii[16];
};

in vec2 texCoord;

out vec4 fragColor;

vec3 blur(float radius) {
    // A 5x5 box of taps spread over the radius.
    vec2 spacing = vec2(radius * 0.5) / Header.yz;
    vec3 sum = vec3(0.0);
    for (int x = -2; x <= 2; x++)
        for (int y = -2; y <= 2; y++)
            sum += texture(InSampler, texCoord + vec2(x, y) * spacing).rgb;
    return sum / 25.0;
}

void main() {
    vec3 color = texture(InSampler, texCoord).rgb;
    vec2 pixel = vec2(texCoord.x, 1.0 - texCoord.y) * Header.yz;
    int count = min(int(Header.x), 16);
    for (int i = 0; i < count; i++) {
        vec2 size = Rects[i].zw * 0.5;
        vec2 p = pixel - Rects[i].xy - size;
        float radius = min(p.x < 0.0 ? Radii[i].y : Radii[i].x, min(size.x, size.y));
        vec2 q = abs(p) - size + radius;
        float d = min(max(q.x, q.y), 0.0) + length(max(q, 0.0)) - radius;
        if (d < 0.5) {
            float amount = Radii[i].z > 0.0 ? Radii[i].z : Header.w;
            color = mix(color, blur(amount), clamp(0.5 - d, 0.0, 1.0));
            break;
        }
    }
    fragColor = vec4(color, 1.0);
}
