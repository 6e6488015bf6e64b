#version 330

uniform sampler2D Sampler0;

in vec4 vertexColor;
in vec2 texCoord0;
flat in ivec4 shape;

out vec4 fragColor;

float median(vec3 c) {
    return max(min(c.r, c.g), min(max(c.r, c.g), c.b));
}

void main() {
    // UV0 is the atlas uv; UV1.x the atlas distance range in pixels times 16.
    vec2 unitRange = vec2(float(shape.x) / 16.0) / vec2(textureSize(Sampler0, 0));
    float screenRange = max(0.5 * dot(unitRange, 1.0 / fwidth(texCoord0)), 1.0);
    float sd = median(texture(Sampler0, texCoord0).rgb) - 0.5;
    float a = vertexColor.a * clamp(screenRange * sd + 0.5, 0.0, 1.0);
    if (a <= 0.0) discard;
    fragColor = vec4(vertexColor.rgb, a);
}
