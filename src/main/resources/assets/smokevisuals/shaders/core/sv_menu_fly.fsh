#version 330

uniform sampler2D InSampler;

layout(std140) uniform MenuFly {
    mat4 ViewProj;
    vec4 Corners[4];
    vec4 Fade;
};

in vec2 texCoord;

out vec4 fragColor;

void main() {
    // The snapshot is blended premultiplied, so the fade scales every channel.
    fragColor = texture(InSampler, texCoord) * Fade.x;
}
