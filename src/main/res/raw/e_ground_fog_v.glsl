uniform mat4 u_MVPMatrix;
uniform float u_Time;
uniform float u_Speed;
uniform float u_Threshold;
uniform float u_Scroll_offset;
attribute vec2 a_Position;
attribute vec2 a_TexCoor;
varying vec2 v_TexCoor;

void main() {
    v_TexCoor = a_TexCoor;
    // The copies repeat every u_Threshold units, so the drift wraps without a seam.
    float drift = mod(u_Time * u_Speed, u_Threshold);
    gl_Position = u_MVPMatrix * vec4(a_Position.x + drift + u_Scroll_offset, a_Position.y, 0.0, 1.0);
}
