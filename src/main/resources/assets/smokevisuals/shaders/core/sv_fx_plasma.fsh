#version 330

uniform sampler2D Sampler0;

in vec4 vertexColor;
in vec2 texCoord0;
flat in float strength;
flat in float mask;
flat in float time;

out vec4 fragColor;

// Interfering sine waves drifting with time.
float pattern(vec2 uv, float t) {
    vec2 p = uv * 8.0;
    float v = sin(p.x + t) + sin(p.y + t * 1.3) + sin(p.x + p.y + t * 0.7) + sin(length(p - 4.0) * 1.5 - t * 2.0);
    return 0.5 + 0.5 * sin(v * 1.5);
}

void main() {
    float v = pattern(texCoord0, time);
    // Masked quads (jump circles) take their shape from the circle texture's alpha.
    float shape = mask > 0.5 ? texture(Sampler0, texCoord0).a : 1.0;
    float a = vertexColor.a * shape * clamp(v * strength, 0.0, 1.0);
    if (a <= 0.0) discard;
    fragColor = vec4(vertexColor.rgb * (0.6 + 0.6 * v), a);
}
