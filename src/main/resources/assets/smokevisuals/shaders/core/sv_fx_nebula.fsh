#version 330

uniform sampler2D Sampler0;

in vec4 vertexColor;
in vec2 texCoord0;
flat in float strength;
flat in float mask;
flat in float time;

out vec4 fragColor;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453);
}

float noise(vec2 p) {
    vec2 i = floor(p), f = fract(p);
    vec2 u = f * f * (3.0 - 2.0 * f);
    return mix(mix(hash(i), hash(i + vec2(1.0, 0.0)), u.x), mix(hash(i + vec2(0.0, 1.0)), hash(i + 1.0), u.x), u.y);
}

// Three octaves of value noise flowing slowly: soft clouds.
float pattern(vec2 uv, float t) {
    vec2 p = uv * 4.0 + vec2(t * 0.15, t * 0.1);
    return noise(p) * 0.5 + noise(p * 2.0 - t * 0.2) * 0.3 + noise(p * 4.0) * 0.2;
}

void main() {
    float v = pattern(texCoord0, time);
    // Masked quads (jump circles) take their shape from the circle texture's alpha.
    float shape = mask > 0.5 ? texture(Sampler0, texCoord0).a : 1.0;
    float a = vertexColor.a * shape * clamp(v * strength, 0.0, 1.0);
    if (a <= 0.0) discard;
    fragColor = vec4(vertexColor.rgb * (0.6 + 0.6 * v), a);
}
