precision mediump float;
uniform sampler2D u_Texture;
uniform vec3 u_Color;
varying vec2 v_TexCoor;

void main() {
    vec4 c = texture2D(u_Texture, v_TexCoor);
    gl_FragColor = vec4(c.rgb * u_Color, c.a);
}
