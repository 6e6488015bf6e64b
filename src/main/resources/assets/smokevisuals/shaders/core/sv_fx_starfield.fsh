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

// One star in some cells of a 12x12 grid, each twinkling at its own pace, over a faint base.
float pattern(vec2 uv, float t) {
    vec2 cell = floor(uv * 12.0);
    float h = hash(cell);
    vec2 star = vec2(h, hash(cell + 7.0)) * 0.6 + 0.2;
    float d = length(fract(uv * 12.0) - star);
    float twinkle = 0.5 + 0.5 * sin(t * (1.0 + 3.0 * h) + h * 6.2832);
    return 0.15 + step(0.6, h) * twinkle * smoothstep(0.15, 0.0, d);
}

void main() {
    float v = pattern(texCoord0, time);
    // Masked quads (jump circles) take their shape from the circle texture's alpha.
    float shape = mask > 0.5 ? texture(Sampler0, texCoord0).a : 1.0;
    float a = vertexColor.a * shape * clamp(v * strength, 0.0, 1.0);
    if (a <= 0.0) discard;
    fragColor = vec4(vertexColor.rgb * (0.6 + 0.6 * v), a);
}
