uniform mat4 u_MVPMatrix;
uniform vec2 u_Center;
attribute vec4 a_Position;
attribute vec2 a_TexCoordinate;
varying vec2 v_TexCoordinate;
varying float v_Near;

void main()
{
    v_Near = max(1.0 - distance(a_Position.xz, u_Center), 0.0);
    v_TexCoordinate = a_TexCoordinate;
    gl_Position = u_MVPMatrix * a_Position;
}
