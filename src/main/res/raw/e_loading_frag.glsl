precision mediump float;
uniform sampler2D u_Texture;
uniform float u_Alpha;
varying vec2 v_TexCoor;

void main() {
    gl_FragColor = vec4(texture2D(u_Texture, v_TexCoor).rgb, 1.0) * u_Alpha;
}
