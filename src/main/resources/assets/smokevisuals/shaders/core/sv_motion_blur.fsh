#version 330

uniform sampler2D InSampler;
uniform sampler2D HistorySampler;

layout(std140) uniform BlurInfo {
    // x: how much of the previous frame stays.
    vec4 Blur;
};

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec3 current = texture(InSampler, texCoord).rgb;
    vec3 history = texture(HistorySampler, texCoord).rgb;
    fragColor = vec4(mix(current, history, clamp(Blur.x, 0.0, 1.0)), 1.0);
}
