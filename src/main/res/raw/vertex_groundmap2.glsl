uniform mat4 u_MVPMatrix;
uniform vec2 u_Center1;
uniform vec2 u_Center2;
attribute vec4 a_Position;
attribute vec2 a_TexCoordinate;
varying vec2 v_TexCoordinate;
varying float v_Near;

void main()
{
    float d = min(distance(a_Position.xz, u_Center1), distance(a_Position.xz, u_Center2));
    v_Near = max(1.0 - d / 4.0, 0.0);
    v_TexCoordinate = a_TexCoordinate;
    gl_Position = u_MVPMatrix * a_Position;
}
