#version 330

uniform sampler2D Sampler0;

in vec4 vertexColor;
in vec2 texCoord0;
flat in float strength;
flat in float mask;
flat in float time;

out vec4 fragColor;

// Spokes and rings around the quad centre, the rings running outwards.
float pattern(vec2 uv, float t) {
    vec2 p = uv - 0.5;
    float spokes = pow(abs(cos(atan(p.y, p.x) * 4.0)), 60.0);
    float rings = pow(abs(cos(length(p) * 40.0 - t * 2.0)), 30.0);
    return max(spokes, rings);
}

void main() {
    float v = pattern(texCoord0, time);
    // Masked quads (jump circles) take their shape from the circle texture's alpha.
    float shape = mask > 0.5 ? texture(Sampler0, texCoord0).a : 1.0;
    float a = vertexColor.a * shape * clamp(v * strength, 0.0, 1.0);
    if (a <= 0.0) discard;
    fragColor = vec4(vertexColor.rgb * (0.6 + 0.6 * v), a);
}
