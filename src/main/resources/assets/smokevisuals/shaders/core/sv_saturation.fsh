#version 330

uniform sampler2D InSampler;

layout(std140) uniform SaturationInfo {
    // x: the saturation factor (1 leaves the frame as it is, 0 makes it grey).
    vec4 Saturation;
};

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec3 color = texture(InSampler, texCoord).rgb;
    float grey = dot(color, vec3(0.2126, 0.7152, 0.0722));
    fragColor = vec4(mix(vec3(grey), color, Saturation.x), 1.0);
}
