precision mediump float;
uniform sampler2D u_Texture;
varying vec3 v_Color;

void main() {
    // A round glow that fades to nothing at the point's edge (premultiplied).
    float d = 1.0 - 2.0 * length(gl_PointCoord - vec2(0.5));
    float a = clamp(d, 0.0, 1.0);
    a = a * a;
    gl_FragColor = vec4(v_Color * a * 0.25, a * 0.25);
}
