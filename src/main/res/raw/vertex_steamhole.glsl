uniform mat4 u_MVPMatrix;
attribute vec4 a_Position;
attribute vec2 a_TexCoordinate;
attribute float a_Transparency;
varying vec2 v_TexCoordinate;
varying float v_Transparency;

void main()
{
    v_TexCoordinate = a_TexCoordinate;
    v_Transparency = a_Transparency;
    gl_Position = u_MVPMatrix * a_Position;
}
