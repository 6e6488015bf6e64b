#version 330

uniform sampler2D InSampler;
uniform sampler2D DepthSampler;

layout(std140) uniform BubbleInfo {
    // x: bubble count, y: screen aspect, z: time in seconds, w: distortion.
    vec4 Header;
    // rgb: the bubble colour.
    vec4 Tint;
    // x, y: centre in screen uv, z: depth of the near surface (0..1), w: radius in v units.
    vec4 Shapes[48];
    // x: alpha, y: seed, z: wobble, w: film (0..1).
    vec4 Looks[48];
};

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec3 color = texture(InSampler, texCoord).rgb;
    float depth = texture(DepthSampler, texCoord).r;
    int count = min(int(Header.x), 48);
    // Farthest first, so nearer bubbles are laid over farther ones.
    for (int i = 0; i < count; i++) {
        vec4 s = Shapes[i];
        vec4 l = Looks[i];
        // The scene is in front of the bubble here.
        if (depth < s.z) continue;
        vec2 p = (texCoord - s.xy) * vec2(Header.y, 1.0);
        float angle = atan(p.y, p.x);
        float r = length(p) / s.w * (1.0 + l.z * sin(angle * 3.0 + Header.z * 2.0 + l.y * 6.2832));
        if (r >= 1.0) continue;
        // A lens: the frame behind is drawn toward the centre, most in the middle.
        vec3 behind = texture(InSampler, texCoord - (texCoord - s.xy) * Header.w * (1.0 - r * r)).rgb;
        // A thin film: colours shifting with the radius, the film value and time, strongest at the rim.
        vec3 film = 0.5 + 0.5 * cos(6.2832 * (r * 1.5 + l.w + Header.z * 0.2) + vec3(0.0, 2.0, 4.0));
        float rim = smoothstep(0.55, 1.0, r) * (1.0 - smoothstep(0.92, 1.0, r));
        vec3 bubble = mix(behind, film * Tint.rgb, rim * 0.8);
        float highlight = smoothstep(0.25, 0.0, length(p / s.w - vec2(-0.35, 0.35)));
        bubble += highlight * 0.6;
        color = mix(color, bubble, l.x);
    }
    fragColor = vec4(color, 1.0);
}
