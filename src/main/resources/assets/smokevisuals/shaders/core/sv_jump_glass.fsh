#version 330

uniform sampler2D InSampler;
uniform sampler2D DepthSampler;

layout(std140) uniform JumpGlassInfo {
    // Clip space back to camera-relative world space.
    mat4 InvViewProj;
    // x: ring count.
    vec4 Count;
    // xyz: ring centre, camera-relative, w: radius in blocks.
    vec4 CircleCenter[12];
    // x: thickness in blocks, y: strength, z: glow.
    vec4 Border[12];
    // rgb: ring colour.
    vec4 CircleColor[12];
};

in vec2 texCoord;

out vec4 fragColor;

void main() {
    float depth = texture(DepthSampler, texCoord).r;
    vec3 color = texture(InSampler, texCoord).rgb;
    if (depth >= 1.0) {
        fragColor = vec4(color, 1.0);
        return;
    }
    // The surface seen at this pixel, in camera-relative world space.
    vec4 world = InvViewProj * vec4(vec3(texCoord, depth) * 2.0 - 1.0, 1.0);
    world.xyz /= world.w;

    vec2 offset = vec2(0.0);
    vec3 glow = vec3(0.0);
    int count = min(int(Count.x), 12);
    for (int i = 0; i < count; i++) {
        vec4 c = CircleCenter[i];
        vec4 b = Border[i];
        vec2 dir = world.xz - c.xz;
        float d = length(dir);
        // The ring lies on the ground: surfaces well above or below it are left alone.
        float band = (1.0 - smoothstep(0.0, b.x * 0.5, abs(d - c.w))) * (1.0 - smoothstep(0.1, 0.6, abs(world.y - c.y)));
        if (band <= 0.0) continue;
        offset += normalize(dir + 1e-5) * band * b.y * 0.004;
        glow += CircleColor[i].rgb * band * b.z * 0.35;
    }
    fragColor = vec4(texture(InSampler, texCoord + offset).rgb + glow, 1.0);
}
