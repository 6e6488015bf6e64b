#version 330

in vec4 vertexColor;
in vec2 texCoord0;
in vec2 halfSize;
flat in ivec4 shape;
flat in vec2 params;

out vec4 fragColor;

void main() {
    // UV1: the glow centre's offset from the clip centre, UV2: the glow's half size, both in
    // quarter pixels. Normal: sigma over 128 px and the clip radius over 64 px.
    vec2 center = vec2(shape.xy) / 4.0;
    vec2 size = vec2(shape.zw) / 4.0;
    float sigma = max(params.x * 128.0, 0.5);
    float radius = params.y * 64.0;

    vec2 outside = max(abs(texCoord0 - center) - size, 0.0);
    float glow = exp(-dot(outside, outside) / (2.0 * sigma * sigma));

    // The quad is the clip rect plus 2 px; outside its rounded box nothing shows.
    vec2 q = abs(texCoord0) - (halfSize - 2.0) + radius;
    float d = min(max(q.x, q.y), 0.0) + length(max(q, 0.0)) - radius;
    float a = vertexColor.a * glow * clamp(0.5 - d / max(fwidth(d), 1e-3), 0.0, 1.0);
    if (a <= 0.0) discard;
    fragColor = vec4(vertexColor.rgb, a);
}
