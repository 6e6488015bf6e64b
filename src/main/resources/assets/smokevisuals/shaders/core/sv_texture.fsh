#version 330

uniform sampler2D Sampler0;

in vec4 vertexColor;
in vec2 texCoord0;
in vec2 halfSize;
flat in ivec4 shape;
flat in vec2 params;

out vec4 fragColor;

void main() {
    // UV1 and UV2: the texture's top-left and bottom-right uv over 0..32767. Normal.x: the
    // mask's corner radius over 64 px.
    vec2 size = halfSize - 2.0;
    vec2 uv0 = vec2(shape.xy) / 32767.0;
    vec2 uv1 = vec2(shape.zw) / 32767.0;
    vec4 color = texture(Sampler0, mix(uv0, uv1, (texCoord0 + size) / (2.0 * size))) * vertexColor;

    float radius = params.x * 64.0;
    vec2 q = abs(texCoord0) - size + radius;
    float d = min(max(q.x, q.y), 0.0) + length(max(q, 0.0)) - radius;
    color.a *= clamp(0.5 - d / max(fwidth(d), 1e-3), 0.0, 1.0);
    if (color.a <= 0.0) discard;
    fragColor = color;
}
